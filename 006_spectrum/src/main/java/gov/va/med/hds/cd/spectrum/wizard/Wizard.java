/*
 * Shows a step-by-step wizard: a status bar with the current page's title and a progress bar, a
 * card area holding one page at a time, and Cancel, Back, Next and Finish buttons along the
 * bottom. Navigation is asynchronous: goNext, goBack, goFinish, goToPage and reset set
 * pendingRequest, disable Back, Next and Finish, and ask the IPageSetModel for a page. When the
 * model fires its page-generated listener, firePageAvailable swaps in the model's current page on
 * the event dispatch thread and clears the flag. While a request is pending, every navigation call
 * except goCancel returns at once. setModel must be called before any navigation, since the
 * request methods call the model directly.
 */
package gov.va.med.hds.cd.spectrum.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Wizard component. The wizard uses the MVC pattern. This component
 * represents the view, while the IPageSetModel represents the model.
 *  
 */
public class Wizard extends JPanel implements IWizard {

	private JPanel contextPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JButton cancelButton = new JButton();
	private JButton backButton = new JButton();
	private JButton nextButton = new JButton();
	private JButton finishButton = new JButton();
	private JPanel contentCollectionPanel = new JPanel();
	private JPanel statusPanel = new JPanel();
	private JPanel separatorPanel = new JPanel();
	private JPanel borderLinePanel = new JPanel();
	private CardLayout cardLayout = new CardLayout();
	private JLabel statusText = new JLabel();
	private JLabel progressLabel = new JLabel();
	private JProgressBar progressBar = new JProgressBar();
	private EventListenerList eventListeners = new EventListenerList();
	/**
	 * Source of pages, set through setModel and asked for the current page, its number and whether
	 * it is the first or last page.
	 */
	private IPageSetModel model;
	/**
	 * True from the moment a request is accepted until firePageAvailable handles the model's
	 * answer or goCancel clears it; blocks overlapping requests.
	 */
	private boolean pendingRequest = false;
	private IWizardPage currentPage;

	/**
	 * Never changed in this code, so every page is added under the card name "1".
	 */
	private int panelNumber = 0;
	/**
	 * Registered on the model; each page-generated notification leads to firePageAvailable,
	 * whichever thread the model fires it on.
	 */
	private ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			firePageAvailable();
		}
	};

	/**
	 * Creates a new wizard
	 */
	public Wizard() {
		init();
	}

	public void setModel(IPageSetModel model) {
		// Detaches from the old model so that pages it generates later no longer reach this
		// wizard.
		if (this.model != null) {
			this.model.removePageGeneratedListener(actionListener);
		}
		this.model = model;
		model.addPageGeneratedListener(actionListener);
		// Progress bar changes are made on the event dispatch thread; from any other thread they
		// are queued.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resetProgressBar(model);
				}
			});
		} else {
			resetProgressBar(model);
		}
	}

	private void resetProgressBar(IPageSetModel model) {
		progressBar.setMinimum(0);
		// The range runs from 0 to size minus one, so a five-page model gives 0 to 4, and
		// firePageAvailable later sets the value to the current page number.
		progressBar.setMaximum(model.size() - 1);
	}

	public IPageSetModel getModel() {
		return this.model;
	}

	public synchronized void goNext() {

		// Ignore the request while another one is still being processed
		if (pendingRequest) {
			return;
		}

		// Listeners hear NEXT_REQUESTED before the page is validated, so they are told even when
		// the request is then refused.
		notifyListeners(NEXT_REQUESTED);
		if (readyForNext()) {
			// The new page arrives later through the model's page-generated listener; the buttons
			// stay disabled until then.
			model.getNextRequest();
		}
	}

	/**
	 * Checks whether the current page allows leaving it; if so, marks a
	 * request as pending and disables the buttons.
	 */
	private boolean readyForNext() {
		// A null current page, as before the first page arrives, always passes. A refused page
		// leaves pendingRequest false, so the user can correct the input and try again.
		if (currentPage != null && !currentPage.isOkToGoNext()) {
			displayErrorDialog(currentPage.getErrorMessage());
			return false;
		}
		pendingRequest = true;
		updateButtons();
		return true;
	}

	private void displayErrorDialog(String message) {
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = optionPane.createDialog(this, "Input Needed");
		// The option pane dialog is modal, so this call blocks until the dialog is closed, while
		// the caller still holds the wizard's lock.
		dialog.show();
	}

	public synchronized void goFinish() {
		if (pendingRequest) {
			return;
		}
		if (readyForNext()) {
			model.getFinishRequest();
		}
		// Unlike goNext and goBack, listeners hear FINISH_REQUESTED after the check, and they hear
		// it even when the page refused.
		notifyListeners(FINISH_REQUESTED);
	}

	public synchronized void goBack() {

		if (pendingRequest) {
			return;
		}
		notifyListeners(BACK_REQUESTED);
		if (readyForNext()) {
			model.getPrevRequest();
		}
	}

	public synchronized void goCancel() {
		// Only local state is cleared and nothing is sent to the model; a page it delivers while
		// no request is pending is dropped by firePageAvailable.
		notifyListeners(CANCEL_REQUESTED);
		pendingRequest = false;
		updateButtons();
	}

	public synchronized void addActionListener(ActionListener al) {
		eventListeners.add(ActionListener.class, al);
	}

	public synchronized void removeActionListener(ActionListener al) {
		eventListeners.remove(ActionListener.class, al);
	}

	public void setButtonHeight(int height) {
		// All three sizes get the same value so that BoxLayout keeps each button exactly 80 pixels
		// wide at the given height.
		cancelButton.setMinimumSize(new Dimension(80, height));
		cancelButton.setMaximumSize(new Dimension(80, height));
		cancelButton.setPreferredSize(new Dimension(80, height));
		
		backButton.setMinimumSize(new Dimension(80, height));
		backButton.setMaximumSize(new Dimension(80, height));
		backButton.setPreferredSize(new Dimension(80, height));
		
		nextButton.setMinimumSize(new Dimension(80, height));
		nextButton.setMaximumSize(new Dimension(80, height));
		nextButton.setPreferredSize(new Dimension(80, height));
		
		finishButton.setMinimumSize(new Dimension(80, height));
		finishButton.setMaximumSize(new Dimension(80, height));
		finishButton.setPreferredSize(new Dimension(80, height));
	}
	
	private synchronized void firePageAvailable() {

		// Drops page notifications when no request is waiting for one.
		if (!pendingRequest) {
			return;
		}
		// Re-posts itself onto the event dispatch thread; the queued call checks pendingRequest
		// again, so a cancel in between turns it into a no-op.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					firePageAvailable();
				}
			});
			return;
		}
		// Only one page is ever held; the old one is removed from both the layout and the panel
		// before the new one is added.
		if (contentCollectionPanel.getComponentCount() > 0) {
			Component c = contentCollectionPanel.getComponent(0);
			cardLayout.removeLayoutComponent(c);
			contentCollectionPanel.removeAll();
		}
		currentPage = model.getCurrentPage();
		// If the model has no current page, the area stays empty and the title and progress keep
		// their old values, but the request still ends below.
		if (currentPage != null) {
			contentCollectionPanel.add(
				(Component) currentPage,
				Integer.toString(panelNumber + 1));
			cardLayout.addLayoutComponent(
				(Component) currentPage,
				Integer.toString(panelNumber + 1));
			// With a single card, first simply shows the new page.
			cardLayout.first(contentCollectionPanel);
			progressBar.setValue(model.getCurrentPageNum());
			statusText.setText(currentPage.getTitle());
		}
		pendingRequest = false;
		updateButtons();
	}

	private void notifyListeners(int actionSelected) {
		// The event's source is the wizard, its id is the request code and its command string is
		// empty; listeners run synchronously on the calling thread, inside the caller's lock.
		if (eventListeners.getListenerCount(ActionListener.class) > 0) {
			EventListener[] listeners =
				eventListeners.getListeners(ActionListener.class);
			ActionEvent ae = new ActionEvent(this, actionSelected, "");
			for (int i = 0; i < listeners.length; i++) {
				ActionListener listener = (ActionListener) listeners[i];
				listener.actionPerformed(ae);
			}
		}
	}

	private void init() {
		// Create the UI controls programmatically
		setLayout(new java.awt.BorderLayout());
		contextPanel.setLayout(new java.awt.BorderLayout());
		buttonPanel.setLayout(
			new javax.swing.BoxLayout(
				buttonPanel,
				javax.swing.BoxLayout.X_AXIS));
		buttonPanel.setBorder(
			javax.swing.BorderFactory.createEmptyBorder(6, 6, 6, 6));
		cancelButton.setText("Cancel");
		cancelButton.setMnemonic('C');
		backButton.setText("< Back");
		backButton.setMnemonic('B');
		nextButton.setText("Next >");
		nextButton.setMnemonic('N');
		finishButton.setText("Finish");
		finishButton.setMnemonic('i');
		contentCollectionPanel.setLayout(cardLayout);
		statusPanel.setLayout(
			new javax.swing.BoxLayout(
				statusPanel,
				javax.swing.BoxLayout.X_AXIS));
		statusPanel.setBackground(new java.awt.Color(168, 178, 216));
		statusPanel.setMinimumSize(new java.awt.Dimension(112, 20));
		statusPanel.setMaximumSize(new java.awt.Dimension(65636, 40));
		statusPanel.setPreferredSize(new java.awt.Dimension(252, 24));
		statusPanel.setBorder(
			javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5));
		separatorPanel.setLayout(
			new javax.swing.BoxLayout(
				separatorPanel,
				javax.swing.BoxLayout.X_AXIS));
		separatorPanel.setMinimumSize(new java.awt.Dimension(14, 14));
		separatorPanel.setPreferredSize(new java.awt.Dimension(14, 14));
		borderLinePanel.setBorder(
			javax.swing.BorderFactory.createLineBorder(
				java.awt.Color.black,
				2));
		borderLinePanel.setMaximumSize(new java.awt.Dimension(32767, 2));
		borderLinePanel.setMinimumSize(new java.awt.Dimension(14, 2));
		borderLinePanel.setPreferredSize(new java.awt.Dimension(14, 2));
		statusText.setText("Status Text");
		progressLabel.setText("Progress: ");
		progressLabel.setLabelFor(progressBar);
		progressBar.setMaximumSize(new java.awt.Dimension(100, 16));
		progressBar.setMinimumSize(new java.awt.Dimension(70, 16));
		progressBar.setPreferredSize(new java.awt.Dimension(70, 16));
		// Range 0 to 99 with value 50 until setModel resets the range.
		progressBar.setMaximum(99);
		progressBar.setValue(50);

		// Add the UI components to the respective containers
		contextPanel.add(statusPanel, "North");
		statusPanel.add(Box.createHorizontalStrut(5));
		statusPanel.add(statusText);
		statusPanel.add(Box.createHorizontalGlue());
		statusPanel.add(progressLabel);
		statusPanel.add(progressBar, null);
		contextPanel.add(contentCollectionPanel, "Center");
		separatorPanel.add(borderLinePanel, null);
		contextPanel.add(separatorPanel, "South");
		add(contextPanel, "Center");
		// Glue pushes the buttons to the right; Back and Next sit side by side, with 10-pixel gaps
		// around that pair and 20 pixels after Finish.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(backButton, null);
		buttonPanel.add(nextButton, null);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(finishButton, null);
		buttonPanel.add(Box.createHorizontalStrut(20));
		add(buttonPanel, "South");

		// Each button calls the public method for the same action, so clicks and programmatic
		// calls follow one path.
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				goNext();
			}
		});

		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				goBack();
			}
		});

		finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				goFinish();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				goCancel();
			}
		});
	}

	/**
	 * Back and Next stay disabled while no model is set. Finish is enabled when there is no current
	 * page.
	 */
	private void updateButtons() {
		// Cancel is never disabled here, so a pending request can always be abandoned.
		if (pendingRequest) {
			backButton.setEnabled(false);
			nextButton.setEnabled(false);
			finishButton.setEnabled(false);
		} else {
			backButton.setEnabled(model != null && !model.isFirstPage());
			nextButton.setEnabled(model != null && !model.isLastPage());
			finishButton.setEnabled(
				currentPage != null ? currentPage.isFinishAllowed() : true);
		}
	}

	public static final void main(String[] args) {
		JFrame frame = new JFrame("Wizard");
		// No model is set, so only the empty layout is shown.
		Wizard wizard = new Wizard();
		frame.getContentPane().add(wizard);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.show();
	}

	public synchronized void reset() {
		if (pendingRequest) {
			return;
		}
		// Marked pending before listeners are notified, so any navigation a listener attempts
		// during the notification returns at once; the current page is not validated.
		pendingRequest = true;
		updateButtons();
		notifyListeners(RESET_REQUESTED);
		model.reset();
	}

	public synchronized void goToPage(int page) {
		if (pendingRequest) {
			return;
		}
		
		// Same validation as goNext, but no listener is notified.
		if (readyForNext()) {
			model.goToPageRequest(page);
		}
	}

	public boolean isProcessingRequest() {
		// Lets callers see whether an outstanding request has the buttons locked.
		return pendingRequest;
	}
}
