/*
 * Empty marker type for the style objects that style views create and hold.
 */
package com.belrefen.style.contract;

public interface StyleSpec {

}
