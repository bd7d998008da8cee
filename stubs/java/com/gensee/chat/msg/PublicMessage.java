// Stand-in for com.gensee.chat.msg.PublicMessage (Gensee live SDK): a message to the whole room.
package com.gensee.chat.msg;

public class PublicMessage extends AbsChatMessage {
}
