// Stand-in for the process engine's activity fault (the engine is not available): a checked
// exception carrying a localized message or a cause, and the fault data element the engine puts
// into the process (the element named by getFaultElementQName, with msg and msgCode children, to
// which the activity adds its own children in buildFault).
package com.tibco.bw.runtime;

import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public abstract class ActivityFault extends Exception {

	private static final long serialVersionUID = 1L;

	private final transient LocalizedMessage localizedMessage;
	private transient Object data;

	public ActivityFault(ActivityContext<?> context, LocalizedMessage message) {
		super(message.toString());
		this.localizedMessage = message;
	}

	public ActivityFault(ActivityContext<?> context, Throwable cause) {
		super(cause);
		this.localizedMessage = null;
	}

	public abstract QName getFaultElementQName();

	/** The message text without any envelope a subclass wraps round it. */
	public String getActivityFaultLocalizedMessage() {
		return super.getMessage();
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** Called by the engine when the fault is caught, to build its fault data. */
	public <N> void buildFault(ProcessingContext<N> processingContext) {
		setData(createFaultMessageElement(processingContext));
	}

	protected <N> N createFaultMessageElement(ProcessingContext<N> processingContext) {
		QName name = getFaultElementQName();
		NodeFactory<N> factory = processingContext.getMutableContext().getNodeFactory();
		MutableModel<N> model = processingContext.getMutableContext().getModel();
		N fault = factory.createElement(name.getNamespaceURI(), name.getLocalPart(), "");
		N msg = factory.createElement("", "msg", "");
		model.appendChild(msg, factory.createText(getMessage()));
		model.appendChild(fault, msg);
		N code = factory.createElement("", "msgCode", "");
		model.appendChild(code, factory.createText(localizedMessage == null ? getCause().getClass().getName()
				: localizedMessage.getBundleMessage().getKey()));
		model.appendChild(fault, code);
		return fault;
	}
}
