/*
 * Hides the mobile and telephone columns of the list view before its data provider is created.
 */
package kd.occ.ocolmm.formplugin;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.plugin.AbstractListPlugin;

public class MemberList extends AbstractListPlugin {

	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		getView().setVisible(false, new String[] {"mobile"});
		getView().setVisible(false, new String[] {"telephone"});
	}

}
