/*
 * Holds the agreement, privacy and permission page addresses. Each is built from the EnvPrefix
 * environment prefix plus a fixed host and path with app and platform query parameters.
 */
package com.belrefen.account.fragment.link;

import com.ixberix.tiku.cpa.config.EnvPrefix;

/**
 * 落地页相关URL
 */
public interface AgreementUrls {
    /**
     * These fields are static final but not compile-time constants, so getPrefix runs once when
     * the interface is initialized.
     */
    String loginAgreementUrl = "https://" + EnvPrefix.getPrefix() + "s.studyhub.example/static-resource/privicay/usageProtocol.html?appType=TikuCjzc&platformType=Android";
    String privacyUrl = "https://" + EnvPrefix.getPrefix() + "s.studyhub.example/static-resource/privicay/privicay.html?appType=TikuCjzc&platformType=Android";

    String usageProtocolUrl = "https://" + EnvPrefix.getPrefix() + "mp.studyhub.example/usageProtocol?appType=TikuCjzc&platformType=Android"; //使用协议
    String privacyPolicyUrl = "https://" + EnvPrefix.getPrefix() + "mp.studyhub.example/privacyPolicy?appType=TikuCjzc&platformType=Android"; //隐私政策
    String permissionUrl = "https://" + EnvPrefix.getPrefix() + "mp.studyhub.example/permission?appType=TikuCjzc&platformType=Android"; // 应用权限
}
