/*
 * Holds one community's id, token, reported host, configured host and full-token flag, and builds
 * the base URL used to reach it, preferring a configured host over the community host.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

class CommunityParam {
    private String communityId;
    private String token;
    private String communityHost;
    private String configuredHost;
    private boolean isFullToken;

    public CommunityParam(String communityId, String host, String configuredHost, String token, boolean isFullToken) {
        this.communityId = communityId;
        this.token = token;
        this.communityHost = host;
        this.configuredHost = configuredHost;
        this.setFullToken(isFullToken);
    }

    public String getCommunityHostAsURL() {
        if (this.communityHost.contains("https://")) {
            return (this.communityHost.endsWith("/") ? this.communityHost : this.communityHost + "/");
        } else {
            return "https://" + this.communityHost + "/";
        }
    }

    /**
     * A null or empty configured host falls back to the community host URL; otherwise the
     * configured value is returned unchanged, with no scheme or slash added.
     */
    public String getHostURL() {
        if (configuredHost == null || configuredHost.isEmpty()) {
            return getCommunityHostAsURL();
        } else {
            return configuredHost;
        }
    }

    /**
     * True when the configured host is a substring of the community host or equal ignoring case;
     * configuredHost must be non-null, since String.contains throws on null.
     */
    public boolean isBothHostSame() {
        if (communityHost.contains(configuredHost) || communityHost.equalsIgnoreCase(configuredHost)) {
            return true;
        }
        return false;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCommunityHost() {
        return communityHost;
    }

    public void setCommunityHost(String communityHost) {
        this.communityHost = communityHost;
    }

    public String getConfiguredHost() {
        return configuredHost;
    }

    public void setConfiguredHost(String configuredHost) {
        this.configuredHost = configuredHost;
    }

    public boolean isFullToken() {
        return isFullToken;
    }

    public void setFullToken(boolean isFullToken) {
        this.isFullToken = isFullToken;
    }

}
