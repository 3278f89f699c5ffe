/*
 * Carries one chat message across the platform channel. It is flattened to a ten-slot list with
 * both enums stored as their integer values, and rebuilt from such a list.
 */
package com.solrania.plugin.chat

public data class IMMessage (
  val chatId: Long,
  val content: String,
  val senderUid: Long,
  val messageType: MessageType,
  val clientSendTime: Long,
  val serverSendTime: Long,
  val serverMessageId: Long?,
  val clientMessageId: Long,
  val state: MessageState,
  val isRead: Boolean

) {
  public fun toList(): List<Any?> {
    return listOf(
      chatId,
      content,
      senderUid,
      messageType.`value`,
      clientSendTime,
      serverSendTime,
      serverMessageId,
      clientMessageId,
      state.`value`,
      isRead,
    )
  }

  public companion object {
    /**
     * Slots are read by position, so their order must match toList. A list that is too short, null
     * in a non-null slot, or an unknown enum value throws.
     */
    public fun fromList(__pigeon_list: List<Any?>): IMMessage {
      // Numbers may arrive as Int or Long depending on their size.
      val chatId = __pigeon_list[0].let { if (it is Int) it.toLong() else it as Long }
      val content = __pigeon_list[1] as String
      val senderUid = __pigeon_list[2].let { if (it is Int) it.toLong() else it as Long }
      val messageType = MessageType.fromValue(__pigeon_list[3] as Int)!!
      val clientSendTime = __pigeon_list[4].let { if (it is Int) it.toLong() else it as Long }
      val serverSendTime = __pigeon_list[5].let { if (it is Int) it.toLong() else it as Long }
      // Only this slot may hold null. An Int is still widened to Long.
      val serverMessageId = __pigeon_list[6].let { if (it is Int) it.toLong() else it as Long? }
      val clientMessageId = __pigeon_list[7].let { if (it is Int) it.toLong() else it as Long }
      val stateValue = __pigeon_list[8] as Int
      // Unlike messageType, the state is found by scanning the enum values. An unknown value
      // leaves null, and the !! throws.
      val state = MessageState.values().firstOrNull { it.`value` == stateValue }!!
      val isRead = __pigeon_list[9] as Boolean
      return IMMessage(chatId, content, senderUid, messageType, clientSendTime, serverSendTime, serverMessageId, clientMessageId, state, isRead)
    }
  }
}
