/*
 * Holds one int value that the constructor sets and that has no accessors.
 */
package com.belrefen.testpoint.model;

public class PointProgress {
  private int value;

  public PointProgress(int value) {
    this.value = value;
  }
}
