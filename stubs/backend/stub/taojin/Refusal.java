/*
 * Backend stand-in (stubs/): a request that the first program's backend refuses. Its message is
 * the error code that the reply carries with flag 0 ("-00000001" asks the app to log in again).
 */
package stub.taojin;

final class Refusal extends RuntimeException {

    Refusal(String code) {
        super(code);
    }
}
