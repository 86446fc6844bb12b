// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). What the SDK was started with.
package com.igaworks.adpopcorn.cores;

public class AdPOPcornParameter {

    /** Where the offer wall loads its campaign list from. */
    public String getCampaignJsonListUrl() {
        return "https://" + (AdPOPcornSDK.IS_DEV ? "staging" : "live")
                + ".adservice.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignList";
    }
}
