/*
 * Runs one of three actions chosen by mode against v, which must have the matching type; case 0
 * reports the activity fully drawn and returns null.
 */
package unnamed;

public final class ActionSupplier implements qi {
  public final byte mode; public final Object v;
  public ActionSupplier(Object v, byte mode) { this.mode = mode; this.v = v; }
  @Override public final Object a() {
    switch (mode) {
      case 0: { ((d3) v).reportFullyDrawn(); return null; }
      case 1: { return t1.D((b50) v); }
      default: {
        sl host = (pv) v;
        host.f().a(new ms(host, (byte) 0));
        return qe.d;
      }
    }
  }
}
