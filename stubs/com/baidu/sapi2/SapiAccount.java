/* Stand-in for the Passport sign-in service (not rebuilt): just enough for the SDK's login code to run. */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
