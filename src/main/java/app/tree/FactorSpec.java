/*
 * Holds two factor strings and turns each into a multiplier: a leading '/' gives the reciprocal of
 * the number that follows, and a leading '*' gives the number itself.
 */
package app.tree;

//-----------------------------------------------------------------------
//FactorSpec — primary and secondary factor descriptors ("/n" or "*n")
//-----------------------------------------------------------------------
class FactorSpec {
 private String primary;
private String secondary;
 FactorSpec() {}
 boolean isPlainPrimary()   { return isPlain(primary); }
 boolean isPlainSecondary() { return isPlain(secondary); }
 /**
  * A null or empty string throws inside the check and counts as not plain.
  */
 private boolean isPlain(String s) {
  try {
   char c = s.charAt(0);
   return c != '/' && c != '*';
  } catch (Exception e) { return false; }
 }
 double primaryFactor()   { return parseFactor(primary); }
 double secondaryFactor() { return parseFactor(secondary); }
 /**
  * "/4" gives 0.25 and "*3" gives 3.0. A plain, empty, null or unparsable string gives 1.0.
  */
 private double parseFactor(String s) {
  try {
   if (s.charAt(0) == '/') return 1.0 / Double.parseDouble(s.substring(1));
   if (s.charAt(0) == '*') return Double.parseDouble(s.substring(1));
  } catch (Exception e) { }
  return 1.0;
 }
 //getters and setters
 String getPrimary(){return primary;}
 void setPrimary(String s){primary = s;}
 String getSecondary(){return secondary;}
 void setSecondary(String s){secondary = s;}
}
