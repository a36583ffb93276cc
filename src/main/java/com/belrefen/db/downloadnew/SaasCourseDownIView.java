/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.belrefen.db.downloadnew;

public interface SaasCourseDownIView {

}
