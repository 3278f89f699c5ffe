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
 * sender are deleted first. The caller reads the saved message back from the saved ref.
 */
public final class UpdateRecordAction implements Function1 {
    public final MessageDataSource owner;
    public final IMMessage message;
    public final Ref.ObjectRef saved;
    public final ChangeType changeType;

    public UpdateRecordAction(MessageDataSource service, IMMessage message, Ref.ObjectRef saved, ChangeType changeType) {
        this.owner = service;
        this.message = message;
        this.saved = saved;
        this.changeType = changeType;
    }

    @Override
    public final Object invoke(Object o) {
        MessageDataSource messageDataSource = this.owner;
        IMMessage message = this.message;
        Ref.ObjectRef saved = this.saved;
        ChangeType changeType = this.changeType;
        // The caller must already have put the message in saved.element. When no duplicate is
        // found, that value is inserted unchanged.
        List<ChatMessage> sameMessage = messageDataSource.getMessageDao().getByClientMessageIdAndSenderUid(message.getClientMessageId(), message.getChatId(), message.getSenderUid()).executeAsList();
        // rows already stored under this client message id are dropped and the message gets a new id
        if (!sameMessage.isEmpty()) {
            for (ChatMessage msg : sameMessage) {
                messageDataSource.getMessageDao().deleteMessage(msg.getId());
            }
            // The copy is written back through saved, so both the insert below and the caller use
            // it.
            saved.element = message.copy(message.getId(), message.getChatId(), message.getContent(), message.getSenderUid(), message.getMessageType(), message.getClientSendTime(), message.getServerSendTime(),
                    message.getServerMessageId(), message.getClientMessageId(), message.getState(), message.isRead(), Platform.PlatformHolder.getInstance().getRandomId());
        }
        // Message type and change type are stored as enum ordinals, so reordering either enum
        // changes how existing rows read back.
        messageDataSource.getMessageDao().insert(null, ((IMMessage) saved.element).getChatId(), ((IMMessage) saved.element).getContent(), ((IMMessage) saved.element).getSenderUid(), ((IMMessage) saved.element).getMessageType().ordinal(),
                ((IMMessage) saved.element).getClientSendTime(), ((IMMessage) saved.element).getServerSendTime(), ((IMMessage) saved.element).getServerMessageId(), ((IMMessage) saved.element).getClientMessageId(), changeType.ordinal(), 1L);
        return Unit.INSTANCE;
    }
}
