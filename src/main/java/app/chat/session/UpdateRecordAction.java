package app.chat.session;

import app.db.ChatMessage;

import chat.model.ChangeType;
import chat.model.IMMessage;

import imkit.Platform;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Saves a message under the rule that any stored rows with the same client message id, chat and
 * sender are deleted first. The caller reads the saved message back from status.
 */
public final class UpdateRecordAction implements Function1 {
    public final MessageDataSource owner;
    public final IMMessage message;
    public final Ref.ObjectRef status;
    public final ChangeType changeType;

    public UpdateRecordAction(MessageDataSource service, IMMessage message, Ref.ObjectRef status, ChangeType changeType) {
        this.owner = service;
        this.message = message;
        this.status = status;
        this.changeType = changeType;
    }

    @Override
    public final Object invoke(Object o) {
        MessageDataSource messageDataSource = this.owner;
        IMMessage message = this.message;
        Ref.ObjectRef status = this.status;
        ChangeType changeType = this.changeType;
        // The caller must already have put the message in status.element. When no duplicate is
        // found, that value is inserted unchanged.
        List<ChatMessage> sameMessage = messageDataSource.getMessageDao().getByClientMessageIdAndSenderUid(message.getClientMessageId(), message.getChatId(), message.getSenderUid()).executeAsList();
        // rows already stored under this client message id are dropped and the message gets a new id
        if (!sameMessage.isEmpty()) {
            for (ChatMessage msg : sameMessage) {
                messageDataSource.getMessageDao().deleteMessage(msg.getId());
            }
            // The copy is written back through status, so both the insert below and the caller use
            // it.
            status.element = message.copy(message.getId(), message.getChatId(), message.getContent(), message.getSenderUid(), message.getMessageType(), message.getClientSendTime(), message.getServerSendTime(),
                    message.getServerMessageId(), message.getClientMessageId(), message.getState(), message.isRead(), Platform.PlatformHolder.getInstance().getRandomId());
        }
        // Message type and change type are stored as enum ordinals, so reordering either enum
        // changes how existing rows read back.
        messageDataSource.getMessageDao().insert(null, ((IMMessage) status.element).getChatId(), ((IMMessage) status.element).getContent(), ((IMMessage) status.element).getSenderUid(), ((IMMessage) status.element).getMessageType().ordinal(),
                ((IMMessage) status.element).getClientSendTime(), ((IMMessage) status.element).getServerSendTime(), ((IMMessage) status.element).getServerMessageId(), ((IMMessage) status.element).getClientMessageId(), changeType.ordinal(), 1L);
        return Unit.INSTANCE;
    }
}
