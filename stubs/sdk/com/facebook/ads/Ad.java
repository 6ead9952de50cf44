// Stand-in of the Meta Audience Network SDK (an ad service that is not rebuilt here): only the members the SDK's MetaAdapter calls.
package com.facebook.ads;

public interface Ad {
}
