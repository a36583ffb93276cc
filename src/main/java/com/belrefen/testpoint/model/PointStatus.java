/*
 * Stores a single int value from the constructor and has no accessors.
 */
package com.belrefen.testpoint.model;

public class PointStatus {
  private int value;

  public PointStatus(int value) {
    this.value = value;
  }
}
