package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * A list UI that works around the Swing behaviour of returning the last item's
 * index when a mouse event (mouseDragged or mousePressed) occurs on a location
 * in the listbox that doesn't contain any item. This class overrides the
 * locationToIndex() method to return -1 when the item index returned is the
 * last item and the event occurs outside that item's bounds, and installs a
 * mouse handler that follows Windows selection conventions.
 */

public class DesktopListUI extends BasicListUI {
   public DesktopListUI(){
      super();
   }

   public static ComponentUI createUI(JComponent list) {
      return new DesktopListUI();
   }
   
   protected MouseInputListener createMouseInputListener() {
      return new WindowsStyleMouseInputHandler(this);
   }

   // Listbox would otherwise return the last list item when a drag
   // or press occurs below the last item (that is, outside or
   // below the items of the JList).
   public int locationToIndex(JList list, Point location) {
      int index = super.locationToIndex(list, location);
   
      // Only the last index is checked. With five items and a press below them, super returns 4,
      // whose bounds miss the point, so the result is -1. If no bounds are available, the index
      // passes through unchanged.
      if(index >= (list.getModel().getSize() - 1)) {
         Rectangle cellBounds = this.getCellBounds(list, index, index);
   
         if(cellBounds != null) {
            if(!cellBounds.contains(location)) {
               return -1;
            }
         }
      }
   
      return index;
   }
   
   /**
    * Selects on press, while release only ends the adjusting sequence. A press that was already
    * consumed defers the selection to release.
    */
   public static class WindowsStyleMouseInputHandler extends BasicListUI.MouseInputHandler {
      private final DesktopListUI listUI;
      private boolean selectedOnPress;

      //
      // Instance Methods
      //
      public WindowsStyleMouseInputHandler(DesktopListUI listUI) {
         // MouseInputHandler is an inner class of BasicListUI, so its constructor needs the
         // qualified call to bind it to the given UI instance.
         listUI.super();

         this.listUI = listUI;
      }

      /**
       * Select on press and request focus if the list doesn't have it yet,
       * according to Windows conventions.
       */
      public void mousePressed(MouseEvent e) {
         // Records that this press did no selecting, so mouseReleased does the selection instead.
         if(e.isConsumed()) {
            selectedOnPress = false;
            return;
         }

         selectedOnPress = true;
         adjustFocusAndSelection(e);
      }


      /**
       * We only want to accept edits from the left mouse button. Popup triggers
       * are handled elsewhere, and other buttons are ignored.
       */
      public void mouseReleased(MouseEvent e) {
         if(selectedOnPress) {
            if(!SwingUtilities.isLeftMouseButton(e)) {
               return;
            }
   
            // Ends the adjusting sequence begun on press, so listeners get one final event that is
            // not adjusting.
            listUI.list.setValueIsAdjusting(false);
         } else {
            adjustFocusAndSelection(e);
         }
      }


      /**
       * The default implementation will return an index if the drag is over
       * an empty area in the component rather than below it. Also, we make
       * sure that the item under the mouse is scrolled to be visible.
       */
      public void mouseDragged(MouseEvent e) {
         if(e.isConsumed()) {
            return;
         }

         if(!SwingUtilities.isLeftMouseButton(e)) {
            return;
         }

         if(!listUI.list.isEnabled()) {
            return;
         }

         // Modifier drags are ignored, so dragging only moves a single selection and never extends
         // or toggles one.
         if(e.isShiftDown() || e.isControlDown()) {
            return;
         }

         int index = listUI.locationToIndex(listUI.list, e.getPoint());

         if(index != -1) {
            Rectangle cellBounds = listUI.getCellBounds(listUI.list, index, index);

            if(cellBounds != null) {
               listUI.list.scrollRectToVisible(cellBounds);
               listUI.list.setSelectionInterval(index, index);
            }
         }
      }


      /**
       * Only handle left mouse button events.
       */
      void adjustFocusAndSelection(MouseEvent e) {
         if(!SwingUtilities.isLeftMouseButton(e)) {
            return;
         }

         if(!listUI.list.isEnabled()) {
            return;
         }

         if(!listUI.list.hasFocus()) {
            if(listUI.list.isRequestFocusEnabled()) {
               listUI.list.requestFocus();
            }
         }

         int index = listUI.locationToIndex(listUI.list, e.getPoint());

         if(index != -1) {
            // On press the selection stays adjusting until a left release. When called from
            // mouseReleased the event is not a press, so the selection is final at once.
            boolean dragPressDidSelection = (e.getID() == MouseEvent.MOUSE_PRESSED);

            listUI.list.setValueIsAdjusting(dragPressDidSelection);

            int anchorIndex = listUI.list.getAnchorSelectionIndex();

            if(e.isControlDown()) {
               if(listUI.list.isSelectedIndex(index)) {
                  listUI.list.removeSelectionInterval(index, index);
               } else {
                  listUI.list.addSelectionInterval(index, index);
               }
            } else if(e.isShiftDown() && (anchorIndex != -1)) {
               listUI.list.setSelectionInterval(anchorIndex, index);
            } else {
               listUI.list.setSelectionInterval(index, index);
            }
         }
      }
   }
}
