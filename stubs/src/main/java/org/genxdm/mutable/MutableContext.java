// Stand-in for the XML data-model API the process engine hands to activities (not available):
// the mutable model and its node factory.
package org.genxdm.mutable;

public interface MutableContext<N> {

	MutableModel<N> getModel();

	NodeFactory<N> getNodeFactory();
}
