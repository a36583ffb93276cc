/*
 * Plain record for one album picture, whose path is read from a JSON field named o.
 */
package com.belrefen.camera;

import com.google.gson.annotations.SerializedName;

public class AlbumImage {

  @SerializedName(value = "o")
  public String imagePath;

  public String title, subtitle;
  public short  kind;
  public int    position;
  public boolean selected = false;

}
