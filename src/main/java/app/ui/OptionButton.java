package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A button that sets an observable property to a specific value when
 * being pushed.
 * Subclasses ImageButton to react on pushes, and
 * implements the Observer interface to react on changes of the property.
 */
public class OptionButton extends ImageButton implements ActionControl, 
    ActionListener, Observer {
 
  private static final SharedErrorLog sharedTip = SharedErrorLog.getInstance();

  /** the observed property */
  private ObservableObject option;
   
  /** the value to which this button refers*/
  private Object value;
  
  // ... or

  /** the observed integer property */
  protected ObservableInt model;
   
  /** the int value to which this button refers*/
  protected int index;

  /**
   * Leaves both option and model null, so actionPerformed and update do nothing.
   */
  protected OptionButton() {
    super();
  }

  /**
   * Creates a button named by the value. If an image with the name
   * of the value is available it is used, else the value is used
   * as text in the button.
   */
  public OptionButton(ObservableObject option, Object value) {
    // Message keys join property name and value, e.g. name "mode" with value 3 gives "mode3".
    String imgName = Messages.getImageName(option.getName()+value);
    String txtName = Messages.getText(option.getName()+value);
    setToolTipText(Messages.getToolTip(option.getName()+value));

    configure(option, value, txtName, imgName);
  }
  

  /**
   * Creates a button named by the index. If an image with the name
   * of the index is available it is used, else the text is used
   * in the button.
   */
  public OptionButton(ObservableInt model, int index) {
    final String imgName = Messages.getImageName(model.getName()+index);
    final String txtName = Messages.getText(model.getName()+index);
    setToolTipText(Messages.getToolTip(model.getName()+index));

    configure(imgName, txtName, index, model); 
 }
  
  public OptionButton(ObservableObject option, Object value, String alt, String name) {
    configure(option, value, alt, name);
  }
  
  private void configure(final ObservableObject option, final Object value,
      final String txtName, final String imgName) {
    // The image name "NONE" sets the literal label "NONE". A null or empty image name falls back
    // to the text.
    if (imgName != null && imgName.equals("NONE")) {
      setLabel("NONE");
    } else {
      if (imgName != null && !imgName.equals(""))
        loadImages(imgName);
      else
        setLabel(txtName);
    }
    addActionListener(this);

    this.option = option;
    this.value = value;
    this.option.addObserver(this);
    // Uses identity (==), so an equal but distinct value object does not select this button.
    setSelected(this.option.value == this.value);
  }
  
  private void configure(final String imgName, final String txtName, 
      int index, final ObservableInt model) {
    if (imgName != null && !imgName.equals(""))
      loadImages(imgName);
    else
      setLabel(txtName);
    addActionListener(this);

    this.model = model;
    this.index = index;
    this.model.addObserver(this);
    // Plain int comparison of the model value with this button's index.
    setSelected(this.model.value == this.index);
  }

  /**
   * Sets the synchronized property to the value stored in this button
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // Each constructor sets either option or model; the other stays null, so only one branch acts.
    if (option != null) 
      option.setValue(value);
    if (model != null)
      model.setValue(index);
  }
 
  /**
   * Notifcation, property has changed! Update the button state
   */
  @Override
  public void update(final Observable o, final Object arg) {
    // Re-evaluates selection on every notification, whatever changed.
    if (option != null)
      setSelected(option.value == value);
    if (model != null)
      setSelected(model.value == index);
  }
  
  /** 
   * Call this method when you no longer need this button. (Free
   * references that are no longer valid).
   */
  public final void detach() {
    // can not be removed from the target property otherwise! 
    if (option != null) option.deleteObserver(this);
    if (model != null)  model.deleteObserver(this);
  }

}
