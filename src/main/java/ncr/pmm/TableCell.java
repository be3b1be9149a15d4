/*
 * Serializable wrapper for one table cell's text, empty by default.
 */
package ncr.pmm;

import java.io.Serializable;

public class TableCell implements Serializable
{
  public String 	Value = null;
  
  public TableCell(String sValue) { Value = sValue; }
  public TableCell() { Value = ""; }
}
