/*
 * A view that takes no room: it asks for a span of 0 on both axes, paints nothing, maps every
 * position to an empty rectangle at its allocation's top-left corner and maps every point back to
 * its element's start offset.
 */
package gov.va.med.hds.cd.spectrum.dhtml;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * A view that takes no room and paints nothing, for hidden tags and comments.
 */
class InvisibleView extends View {

  InvisibleView(Element elem) {
    super(elem);
  }

  public float getPreferredSpan(int axis) {
    return 0;
  }

  public void paint(Graphics g, Shape allocation) {
  }

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
    Rectangle r = a.getBounds();
    return new Rectangle(r.x, r.y, 0, 0);
  }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
    // The caller's array needs at least one slot.
    biasReturn[0] = Position.Bias.Forward;
    return getStartOffset();
  }
}
