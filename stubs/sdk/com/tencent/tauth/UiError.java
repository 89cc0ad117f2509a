// Stand-in for Tencent's QQ SDK (com.tencent.tauth): the error of a failed QQ request (the stand-in fails none).
package com.tencent.tauth;

public class UiError {
}
