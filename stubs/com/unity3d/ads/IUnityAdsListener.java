// Stand-in for the type of Unity Ads' initialize listener (not served here); the app passes null.
package com.unity3d.ads;

public interface IUnityAdsListener {
}
