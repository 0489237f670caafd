// Stand-in for the ad SDK: WelriTo only names the type.
package com.chartboost.sdk;

public class Chartboost {
}
