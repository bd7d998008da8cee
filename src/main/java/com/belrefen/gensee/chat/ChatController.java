/*
 * Connects the player's public chat to the chat panel. Incoming public messages and the user's own
 * sent messages are added to one shared list, and a run posted 100 ms later copies that list into
 * the list adapter and scrolls to the end. Clicks switch between the hint bar and the input area,
 * open or close the emoji panel, and report each change to the UI listener as a short code.
 * setUserInfo must be called before any send or incoming public message, because both read the
 * user info.
 */
package com.belrefen.gensee.chat;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.gensee.R;
import com.belrefen.gensee.manager.ChatManager;
import com.belrefen.gensee.view.FaceGroup;
import com.belrefen.util.input.KeyboardUtil;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天控制器
 */

public class ChatController implements TextWatcher, View.OnClickListener, OnChatListener , Runnable {
    private Player player;
    private View hintView;
    private View messageContainer;
    private View writeHintButton;
    private RoundRectButton sendButton;
    private ListView chatList;
    private FaceGroup facePanel;
    private ChatMessageAdapter chatAdapter;
    private ChatEditText chatEditText;
    private List<AbsChatMessage> messages;
    private UserInfo userInfo;
    private View rootView;

    private UiEventListener uiListener;

    /**
     * Starts false and is set true after the first local send. From then on, public messages
     * carrying the user's own id are skipped, because the local copy was already appended when
     * sending.
     */
    private boolean sentLocally = false;

    public ChatController(Player player, View chatContainer, UiEventListener listener) {
        rootView = chatContainer;
        this.player = player;
        uiListener = listener;
        // Chat callbacks may arrive from here on, and onChatWithPublic reads userInfo.
        player.setOnChatListener(this);
        ChatManager.init(chatContainer.getContext());
        chatList = (ListView) chatContainer.findViewById(R.id.gs_chat_list);
        chatAdapter = new ChatMessageAdapter();
        chatList.setAdapter(chatAdapter);
        hintView = chatContainer.findViewById(R.id.gs_rl_zixun_hint);
        messageContainer = chatContainer.findViewById(R.id.gs_rl_msg);

        GradientDrawable writeMsgBg = new GradientDrawable();
        writeMsgBg.setCornerRadius((int) (AppConfig.density * 10));
        writeMsgBg.setColor(Color.WHITE);
        writeHintButton = chatContainer.findViewById(R.id.gs_tv_hint_write_msg);
        writeHintButton.setOnClickListener(this);
        writeHintButton.setBackgroundDrawable(writeMsgBg);
        // The write hint stays disabled until enableWriteButton is called.
        writeHintButton.setEnabled(false);
        GradientDrawable zixunBg = new GradientDrawable();
        zixunBg.setShape(GradientDrawable.OVAL);
        zixunBg.setColor(0xFFFFB458);
        View zixun = chatContainer.findViewById(R.id.gs_tv_zixun);
        zixun.setOnClickListener(this);
        zixun.setBackgroundDrawable(zixunBg);
        sendButton = (RoundRectButton) chatContainer.findViewById(R.id.gs_tv_send_msg);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        sendButton.setColors(0xFF32CD32, 0xFF32CD32, 0xFFA9A9A9);
        GradientDrawable editBg = new GradientDrawable();
        editBg.setColor(Color.WHITE);
        editBg.setCornerRadius((int) (2 * AppConfig.density));
        chatEditText = (ChatEditText) chatContainer.findViewById(R.id.gs_chat_edit);
        chatEditText.addTextChangedListener(this);
        chatEditText.setBackgroundDrawable(editBg);
        chatEditText.setOnClickListener(this);
        chatContainer.findViewById(R.id.gs_iv_face).setOnClickListener(this);
        facePanel = (FaceGroup) chatContainer.findViewById(R.id.gs_vp_group);
        // No message has been appended yet, so messages is still null when it is passed to the
        // face panel.
        facePanel.setData(messages, 0);
        facePanel.setChatEditText(chatEditText);
    }

    /**
     * Synchronized together with refreshList, so an append never interleaves with the adapter
     * copying the list. The list is created on first use. Every append posts its own delayed
     * run(), so a burst of appends triggers one refresh per message.
     */
    private synchronized void appendMessage(String name, String content) {
        if (null == messages) {
            messages = new ArrayList<AbsChatMessage>();
        }
        AbsChatMessage msg = new PublicMessage();
        msg.setRich(content);
        msg.setSendUserName(name);
        messages.add(msg);
        rootView.postDelayed(this, 100);
    }

    @Override
    public void run() {
        refreshList();
    }

    /**
     * Emptiness is checked on the trimmed plain text, so whitespace-only input is dropped. The
     * rich form is what gets appended locally. The listener receives 13 if the face panel was open
     * (it is then hidden) and 10 otherwise.
     */
    private void sendMessage() {
        if (chatEditText == null) {
            return;
        }
        String inputStr = chatEditText.getText().toString().trim();
        if (StringUtils.isEmpty(inputStr)) {
            return;
        }
        String msg = chatEditText.getRichText();
        player.chatToPublic(chatEditText.getChatText(), msg, null);
        chatEditText.setText("");
        showChatList();
        if (facePanel.isShown()) {
            uiListener.update((short) 13);
            hideFacePanel();
        } else {
            uiListener.update((short) 10);
        }
        // Throws if setUserInfo was never called, because userInfo would still be null.
        appendMessage(userInfo.getName(), msg);
        sentLocally = true;
    }

    private void hideFacePanel() {
        facePanel.setVisibility(View.GONE);
    }

    private void focusInput() {
        chatEditText.setFocusable(true);
        chatEditText.setFocusableInTouchMode(true);
        chatEditText.requestFocus();
        KeyboardUtil.showSoftInput(chatEditText);
    }

    /**
     * Replaces the adapter's whole contents with the current list, then selects the last row. For
     * example, with 5 messages it selects index 4.
     */
    private synchronized void refreshList() {
        if (chatAdapter == null || messages == null) {
            return;
        }
        chatAdapter.clear();
        chatAdapter.addAll(messages);
        chatList.setSelection(messages.size() - 1);
    }

    public void setUserInfo(UserInfo u) {
        userInfo = u;
    }

    /**
     * 输入区域和表情面板是否都可见
     */
    public boolean isFacePanelOpen() {
        return messageContainer.isShown()
                && facePanel.isShown();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    public void showChatList() {
        hintView.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.GONE);
        // messages is null until the first append, so the scroll is guarded.
        if (null != messages && messages.size() > 0) {
            chatList.setSelection(messages.size() - 1); // 滚到最底
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void scheduleRefresh() {
        rootView.postDelayed(this, 100);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onReconnection() {
    }

    @Override
    public void onRoomMute(boolean mute) {
    }

    @Override
    public void onPublish(boolean pub) {
    }

    @Override
    public void onMute(boolean mute) {
    }

    @Override
    public void onChatWithPerson(long userId, String nickname, int role, String to, String msg, int groupId) {
    }

    @Override
    public void onChatWithPublic(long userId, String nickname, int role, String to, String msg, int groupId) {
        // Before any local send, messages carrying the user's own id are still shown. After a
        // local send they are skipped as echoes.
        if (!(userId == userInfo.getUserId() && sentLocally)) {
            appendMessage(nickname, msg);
        }
    }

    public void enableWriteButton() {
        if (null != writeHintButton) {
            writeHintButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the write hint swaps the hint bar for the input area, brings up the keyboard,
        // reports 11 and schedules a refresh.
        if (id == R.id.gs_tv_hint_write_msg) {
            focusInput();
            hintView.setVisibility(View.GONE);
            messageContainer.setVisibility(View.VISIBLE);
            uiListener.update((short) 11);
            scheduleRefresh();
        } else if (id == R.id.gs_tv_send_msg) {
            sendMessage();
        } else if (id == R.id.gs_iv_face) {
            // When the face panel is closed, focus and the keyboard return to the input. When it
            // is opened, the listener receives 10.
            if (facePanel.isShown()) {
                facePanel.setVisibility(View.GONE);
                focusInput();
            } else {
                facePanel.setVisibility(View.VISIBLE);
                uiListener.update((short) 10);
            }
        } else if (id == R.id.gs_tv_zixun) {
            uiListener.update((short) 12);
        } else if (id == R.id.gs_chat_edit) {
            // Tapping the input box closes the face panel.
            facePanel.setVisibility(View.GONE);
        }
    }
}
