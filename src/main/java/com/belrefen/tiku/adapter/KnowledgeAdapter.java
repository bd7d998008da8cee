/*
 * Lists the given Knowledge items in tk_item_knowledge_select rows, handing the list straight to
 * CommonAdapter.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Knowledge;

import java.util.List;

/**
 * 组卷时可勾选的知识点，行为 FreeComboSelectIcidItemView
 */
public class KnowledgeAdapter extends CommonAdapter<Knowledge> {

	public KnowledgeAdapter(List<Knowledge> knowledges) {
		super(knowledges, R.layout.tk_item_knowledge_select);
	}
}
