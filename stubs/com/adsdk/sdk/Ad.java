// Stand-in for the MobFox ad SDK, which no registry here serves: an ad it would have loaded.
package com.adsdk.sdk;

public interface Ad {
}
