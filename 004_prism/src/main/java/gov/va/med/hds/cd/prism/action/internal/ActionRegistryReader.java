package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.IPrismConstants;
import gov.va.med.hds.cd.prism.action.IActionConstants;
import gov.va.med.hds.cd.prism.action.IActionDescriptor;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidConfigurationElementException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Reads registered actions from the runtime.
 */
public class ActionRegistryReader
    implements IPrismConstants, IActionConstants
{
    /**
     * Logged with the exception whenever one action element cannot be read; that element is then
     * left out of the registry.
     */
    private static final String ACTION_CREATION_WARNING = "unable to create action from configuration element";


    /**
     * Creates a new <code>ActionRegistryReader</code>.
     */
    public ActionRegistryReader()
    {
        super();
    }


    /**
     * Reads the actions registered in the runtime context, placing them into the
     * action registry.
     * 
     * @param aActionRegistry the action registry for the user
     * @param aContext the runtime context
     */
    public void addRegisteredActions(
        ActionRegistry aActionRegistry,
        IRuntimeContext aContext)
    {
        // Adds to the registry passed in, so a caller can merge registered actions into a registry
        // that already holds entries.
        readRegisteredActions(
            aContext,
            aActionRegistry);
    }


    /**
     * Reads registered actions from the runtime and places them into an action
     * registry.
     * 
     * @param aContext the runtime context
     * @return action registry for the user
     */
    public ActionRegistry readRegisteredActionRegistry(IRuntimeContext aContext)
    {
        // A fresh registry, so the result holds only actions read from the runtime.
        ActionRegistry result = new ActionRegistry();

        readRegisteredActions(
            aContext,
            result);

        return result;
    }


    /**
     * Reads the actions from registered configuration segments, putting them
     * into an action registry.
     * 
     * @param aContext the runtime context
     * @param aActionRegistry the action registry
     */
    private void readRegisteredActions(
        IRuntimeContext aContext,
        ActionRegistry aActionRegistry)
    {
        // Every contribution to the action extension point, across all plugins.
        IConfigurationElement[] actionElements = aContext.getPluginRegistry()
            .getConfigurationElementsFor(
                "gov.va.med.hds.cd.prism.action");

        // create an action descriptor for each element
        for (int i = 0; i < actionElements.length; i++)
        {
            // Each element is read on its own. Any exception, including a runtime one from a
            // malformed child element, is logged and skips only that action, so one bad
            // contribution never stops the rest.
            try
            {
                IActionDescriptor action = readAction(actionElements[i]);

                aActionRegistry.put(action);
            }
            catch (Exception e)
            {
                aContext.getLogger(this.getClass())
                    .error(
                        ACTION_CREATION_WARNING,
                        e);
            }
        }
    }


    /**
     * Reads an action from a configuration element.
     * 
     * @param aActionElement the configuration element
     * @return an action descriptor
     */
    private IActionDescriptor readAction(IConfigurationElement aActionElement)
        throws InvalidConfigurationElementException, ClassNotFoundException,
        InstantiationException, IllegalAccessException
    {
        // Validation runs before the descriptor is built, so a descriptor is never built from an
        // element that lacks an id, name or class.
        validateConfigurationElement(aActionElement);

        ActionDescriptor action = new ActionDescriptor(aActionElement);

        IConfigurationElement[] childElements = aActionElement.getChildren();

        // Children are handled in declaration order. Children with names other than property,
        // source or listener are ignored.
        for (int i = 0; i < childElements.length; i++)
        {
            if ("property".equals(childElements[i].getName()))
            {
                setActionProperty(
                    childElements[i],
                    action);
            }
            else if ("source".equals(childElements[i].getName()))
            {
                addSourceOfDescriptor(
                    childElements[i],
                    action);
            }
            else if ("listener".equals(childElements[i].getName()))
            {
                addListenerOfDescriptor(
                    childElements[i],
                    action);
            }
        }

        return action;
    }


    /**
     * Ensures that a configuration element is valid.
     * 
     * @param aConfigurationElement the configuration element
     * @exception InvalidConfigurationElementException if the element is not
     * valid
     */
    private void validateConfigurationElement(IConfigurationElement aConfigurationElement)
        throws InvalidConfigurationElementException
    {
        // Only "action" elements are accepted; any other element name under this extension point
        // is rejected.
        if (!aConfigurationElement.getName()
            .equals(
                "action"))
        {
            throw new InvalidConfigurationElementException(
                "\"" + aConfigurationElement.getName() + "\" is an unrecognized configuration element " +
                    "name for extension point \"" + "gov.va.med.hds.cd.prism.action" + "\"");
        }

        // Only a missing attribute is rejected; an empty string still passes. The same holds for
        // name and class below.
        String tmpId = aConfigurationElement.getAttribute("id");

        if (tmpId == null)
        {
            throw new InvalidConfigurationElementException(
                "expected \"id\" attribute in \"action\"" + " configuration element " +
                    "contributed by \"" + aConfigurationElement.getDeclaringExtension()
                        .getDeclaringPluginDescriptor() + "\" for extension point " +
                    "\"" + "gov.va.med.hds.cd.prism.action" + "\"");
        }

        String tmpName = aConfigurationElement.getAttribute("name");

        if (tmpName == null)
        {
            throw new InvalidConfigurationElementException(
                "expected \"name\" attribute in \"action\"" + " configuration element " +
                    "contributed by \"" + aConfigurationElement.getDeclaringExtension()
                        .getDeclaringPluginDescriptor() + "\" for extension point " +
                    "\"" + "gov.va.med.hds.cd.prism.action" + "\"");
        }

        String tmpClassName = aConfigurationElement.getAttribute("class");

        if (tmpClassName == null)
        {
            throw new InvalidConfigurationElementException(
                "expected \"class\" attribute in \"action\"" + " configuration element " +
                    "contributed by \"" + aConfigurationElement.getDeclaringExtension()
                        .getDeclaringPluginDescriptor() + "\" for extension point " +
                    "\"" + "gov.va.med.hds.cd.prism.action" + "\"");
        }
    }


    /**
     * Sets a property for an action descriptor, based on a configuration element
     * and an action descriptor.
     * 
     * @param aElement the configuration element
     * @param aAction the action descriptor
     */
    private void setActionProperty(
        IConfigurationElement aElement,
        ActionDescriptor aAction)
    {
        // A property element must carry a name attribute; without one the comparisons below throw
        // and the whole action is logged and skipped.
        String tmpName = aElement.getAttribute("name");
        String tmpValue = aElement.getAttribute("value");

        // The name is matched case-insensitively and stored under "enabled". Any value other than
        // "true" in any case, including a missing value, disables the action.
        if (tmpName.equalsIgnoreCase("enabled"))
        {
            aAction.putProperty(
                "enabled",
                new Boolean("true".equalsIgnoreCase(tmpValue)));
        }
        else if (tmpName.equals(Action.ACCELERATOR_KEY))
        {
            // The value is parsed as a Swing keystroke string, such as "ctrl P". Text that cannot
            // be parsed gives a null keystroke.
            aAction.putProperty(
                tmpName,
                KeyStroke.getKeyStroke(tmpValue));
        }
        else if (tmpName.equals(Action.MNEMONIC_KEY))
        {
            // The mnemonic must be exactly one character; any other length leaves the property
            // unset without an error.
            if (tmpValue.length() != 1) return;

            char mnemonic = tmpValue.charAt(0);
            // The character code is stored as an Integer; for example, "P" becomes 80.
            aAction.putProperty(
                tmpName,
                new Integer(mnemonic));
        }
        else if (tmpName.equals(Action.SMALL_ICON))
        {
            // The icon path is resolved through the declaring plugin's class loader, so it is
            // relative to that plugin's resources rather than this one's.
            ClassLoader loader = aElement.getDeclaringExtension()
                .getDeclaringPluginDescriptor()
                .getPluginClassLoader();
            ImageIcon icon = new ImageIcon(loader.getResource(tmpValue));

            if (icon != null)
            {
                aAction.putProperty(
                    tmpName,
                    icon);
            }
        }
        else
        {
            // All other properties are stored as the raw attribute string.
            aAction.putProperty(
                tmpName,
                tmpValue);
        }
    }


    /**
     * Adds a listener of action descriptor.
     * 
     * @param aElement the configuration element
     * @param aAction the action descriptor
     */
    private void addListenerOfDescriptor(
        IConfigurationElement aElement,
        ActionDescriptor aAction)
    {
        // The event attribute is passed through as is, even when it is absent.
        aAction.addEventListenerDescriptor(aElement.getAttribute("event"));
    }


    /**
     * Adds an event source descriptor.
     * 
     * @param aElement the configuration element
     * @param aAction the action descriptor
     */
    private void addSourceOfDescriptor(
        IConfigurationElement aElement,
        ActionDescriptor aAction)
    {
        // The event attribute is passed through as is, even when it is absent.
        aAction.addEventSourceDescriptor(aElement.getAttribute("event"));
    }
}
