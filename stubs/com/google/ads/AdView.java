// Stand-in for the ad SDK's banner view: WelriTo only names the type.
package com.google.ads;

public class AdView {
}
