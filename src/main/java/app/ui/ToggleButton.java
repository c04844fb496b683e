package app.ui;

import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

/**
 * A special button that can be usd to control a observable boolean.
 * Each click inverts the boolean.
 */
public final class ToggleButton extends ImageButton implements ActionControl, Observer {
  
  private ObservableBoolean model;

  /**
   * Creates a button named by the property
   * If an image with the name of the value is available it
   * is used, else the value is used as text in the button.
   */
  public ToggleButton(final ObservableBoolean model) {
    super();

    String imgName = Messages.getImageName(model.getName());
    String txtName = Messages.getText(model.getName());

    setToolTipText(Messages.getToolTip(model.getName()));
    
    // Unlike OptionButton, only a null image name falls back to the text label; an empty name
    // still goes to loadImages.
    if (imgName != null) {
      loadImages(imgName);
    } else {
      setLabel(txtName);
    }
    model.addObserver(this);
    setSelected(model.value);
    this.model = model;
  }
  
  /* (non-Javadoc)
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  @Override
  public final void update(final Observable o, final Object arg) {
    setSelected(model.value);
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  @Override
  public final void mouseClicked(MouseEvent e) {
    // The superclass handles the click first. Inverting the model then notifies observers, and
    // update sets the selected state from the model.
    super.mouseClicked(e);

   model.setValue(!model.getValue());
  } 
}
