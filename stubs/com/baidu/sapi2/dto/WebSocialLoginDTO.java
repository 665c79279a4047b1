/* Stand-in for the Passport sign-in service (not rebuilt): just enough for the SDK's login code to run. */
package com.baidu.sapi2.dto;

import com.baidu.sapi2.utils.enums.SocialType;

public class WebSocialLoginDTO {
    public SocialType socialType;
}
