// Stand-in for the BPEL model's namespace map (org.eclipse.bpel.model is not served): the prefixes
// a process element declares, prefix to namespace, kept as an adapter on the element.
package org.eclipse.bpel.model.adapters;

import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;

public interface INamespaceMap extends Map<String, String>, Adapter {
}
