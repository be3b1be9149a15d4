/*
 * Compares two objects as Strings in natural compareTo order; any non-String argument fails the
 * cast.
 */
package ncr.pmm;

import java.util.Comparator;

class StringComparator implements Comparator
{
      public int compare( Object obj1, Object obj2)
      {
            String str1 = (String)obj1;
            String str2 = (String)obj2;

            return str1.compareTo( str2 );
      }
}
