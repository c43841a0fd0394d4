package com.telberix.agreement.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * Credential provider shared by the OSS clients; it hands out the STS token set last.
 */
public class OssCredentialProvider extends OSSFederationCredentialProvider {
    private volatile OSSFederationToken federationToken;

    public void setFederationToken(OSSFederationToken federationToken) {
        this.federationToken = federationToken;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return federationToken;
    }
}
