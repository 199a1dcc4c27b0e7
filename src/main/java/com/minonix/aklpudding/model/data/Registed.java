/*
 * Single boolean flag read and written through isRegisted and setRegisted; it defaults to false.
 */
package com.minonix.aklpudding.model.data;

import java.io.Serializable;

public class Registed implements Serializable {
  private static final long serialVersionUID = 1L;
  private boolean registed;

  public boolean isRegisted() {
    return registed;
  }

  public void setRegisted(boolean registed) {
    this.registed = registed;
  }
}
