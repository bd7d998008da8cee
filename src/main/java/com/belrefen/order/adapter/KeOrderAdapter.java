/*
 * Binds each OrderInfo in the base adapter's list into a pay_ke_item_view row, giving every row
 * the UiEventListener passed at construction, so row actions reach the adapter's creator.
 */
package com.belrefen.order.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.order.view.OrderKeItemView;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.R;

public class KeOrderAdapter extends BaseListAdapter<OrderInfo> {

	private UiEventListener listener;

	public KeOrderAdapter(UiEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getItemLayout(int viewType) {
		return R.layout.pay_ke_item_view;
	}

	@Override
	protected void bindItem(View view, int pos) {
		// A row view that is not an OrderKeItemView is left unbound.
		if (view instanceof OrderKeItemView) {
			OrderKeItemView item = (OrderKeItemView) view;
			item.setUIEventListener(listener);
			item.setData((list.get(pos)), pos);
		}
	}

}
