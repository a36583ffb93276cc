/*
 * Empty subclass that gives this module Analytics' static helpers, such as trackEvent.
 */
package com.belrefen.integral.config;

import com.belrefen.app.analytics.Analytics;

public class IntegralConfig extends Analytics {

}
