// Stand-in for the Mob SMS verification SDK (cn.smssdk): the handler that SMSSDK answers.
package cn.smssdk;

public abstract class EventHandler {

	/** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_*; data: on an error, a Throwable. */
	public abstract void afterEvent(int event, int result, Object data);
}
