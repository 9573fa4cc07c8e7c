/*
 * Holds one log entry's level, message and originating stack frame and renders them as one text
 * line; when the frame is null, the line falls back to placeholder class and method names and line
 * -1.
 */
package com.unity3d.ads.log;

// A log entry: level, message and the stack frame it was logged from.
class a {

    private DeviceLogLevel a = null;
    private String b = null;
    private StackTraceElement c = null;

    public a(DeviceLogLevel level, String message, StackTraceElement stackTrace) {
        this.a = level;
        this.b = message;
        this.c = stackTrace;
    }

    public DeviceLogLevel a() {
        return a;
    }

    // Formats as "Class.method() (line:N) :: message".
    public String b () {
        String methodName = "unknownMethod";
        String className = "UnknownClass";
        int lineNumber = -1;
        String msg = b;

        if (c != null) {
            className = c.getClassName();
            methodName = c.getMethodName();
            lineNumber = c.getLineNumber();
        }

        // Only a non-empty message gets the separator, so a null or empty message leaves the line
        // ending at the closing parenthesis.
        if (msg != null && !msg.isEmpty()) {
            msg = " :: " + msg;
        }

        if (msg == null) {
            msg = "";
        }

        return className + "." + methodName + "()" + " (line:" + lineNumber + ")" + msg;
    }

}
