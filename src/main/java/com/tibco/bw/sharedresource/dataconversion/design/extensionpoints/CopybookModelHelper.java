/*
 * Creates a new Copybook configuration with ASCII encoding, legacy alignment off and a newly
 * generated namespace, and supplies the namespace generator it uses.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.bw.cache.design.CacheException;
import com.tibco.bw.core.design.model.util.CacheServiceHelper;
import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;

import java.util.UUID;

import org.eclipse.emf.ecore.EObject;

public class CopybookModelHelper extends BWAbstractModelHelper {
	
	public static CopybookModelHelper INSTANCE = new CopybookModelHelper();
	
	public EObject createInstance() {
		Copybook versionGroup = CopybookFactory.eINSTANCE.createCopybook();
		//设置默认值
		versionGroup.setEncoding("ASCII");
		versionGroup.setLegacyAlign(false);
		versionGroup.setNamespace(generateNS(versionGroup));
		return versionGroup;
	}
	public static String generateNS(EObject modelObject) {
		Object schema = null;

		// Builds the fixed prefix plus a random UUID and repeats until the schema cache resolves
		// nothing for that namespace. A CacheException is logged and the loop tries another UUID.
		do {
			StringBuilder ns = new StringBuilder();
			ns.append("http://xmlns.tibco.com/dataconversion/");
			ns.append(UUID.randomUUID().toString());
			try {
				schema = CacheServiceHelper.INSTANCE.resolveSchema(
						modelObject.eResource(), ns.toString(), "");
				// A resolved schema means the namespace is taken, so the loop continues with a new
				// UUID.
				if (schema != null) {
					// the namespace is already in use, try another one.
					continue;
				}
				return ns.toString();
			} catch (CacheException e) {
				UiUtils.logError(e);
			}
		} while (true);
	}
}
