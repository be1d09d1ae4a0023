/* Stand-in for Umeng push's message (Umeng push SDK): the fields the project reads. */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
  public String title;
  public String text;
  public int builder_id;
  public Map<String, String> extra;
}
