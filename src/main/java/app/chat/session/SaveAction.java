/*
 * Runs one of two message saves chosen by kind. Kind 0 saves a single IMMessage through a
 * MessageDataSource, reusing the primary key of the stored row with the same client message id,
 * chat and sender. Any other kind saves each protobuf message of a list through
 * ChatSessionRepository.saveMessage as successful, marking the ones sent by the signed-in user.
 */
package app.chat.session;

import app.db.ChatMessage;

import chat.model.ChangeType;
import chat.model.IMMessage;

import com.mellalix.im.kit.proto.IMUserInfo;
import com.mellalix.im.kit.proto.Message;

import imkit.IMKit;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;


public final class SaveAction implements Function1 {
    /**
     * payload and context change type with kind, and a wrong pairing fails with a
     * ClassCastException in invoke.
     */
    public final int kind;
    public final Object payload;
    public final Object context;

    public SaveAction(int kind, Object object, Object context) {
        this.kind = kind;
        this.payload = object;
        this.context = context;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.kind) {
            case 0: {
                IMMessage message = (IMMessage) this.payload;
                MessageDataSource dataSource = (MessageDataSource) this.context;
                Object byClient;
                try {
                    byClient = (ChatMessage) dataSource.getMessageDao().getByClientMessageIdAndSenderUid(message.getClientMessageId(), message.getChatId(), message.getSenderUid()).executeAsOneOrNull();
                } catch (Throwable e) {
                    byClient = ResultKt.createFailure(e);
                }
                // Non-null only when the single-row lookup threw.
                Throwable error = byClient instanceof Result.Failure ? ((Result.Failure) byClient).exception : null;
                // the single-row lookup failed: drop every row with this client message id
                if (error != null) {
                    List<ChatMessage> byClientList = dataSource.getMessageDao().getByClientMessageIdAndSenderUid(message.getClientMessageId(), message.getChatId(), message.getSenderUid()).executeAsList();
                    IMKit.getLogger().log(new StringBuilder("SaveFromApp duplicate count = ").append(byClientList.size()).toString());
                    for (ChatMessage msg : byClientList) {
                        IMKit.getLogger().log(new StringBuilder("SaveFromApp content = ").append(msg.getContent()).toString());
                        dataSource.getMessageDao().deleteMessage(msg.getId());
                    }
                }
                // After a failed lookup the old rows are gone and res is null, so the message is
                // written with id -1, the same as when nothing matched.
                ChatMessage res = (ChatMessage) (byClient instanceof Result.Failure ? null : byClient);
                IMKit.getLogger().log(new StringBuilder("SaveFromApp update : ").append(res != null).append(' ').append(message.getClientMessageId()).toString());
                dataSource.insertMessageRow(MessageMapper.toDbRow(message, res != null ? res.getId() : -1L));
                return Unit.INSTANCE;
            }
            default: {
                Iterable messages = (List) this.payload;
                ChatSessionRepository repository = (ChatSessionRepository) this.context;
                for (Message message : (Iterable<Message>) messages) {
                    // User info is read again for every message; when it is null, no message is
                    // marked as the user's own.
                    IMUserInfo userInfo = IMKit.IMKitHolder.getInstance().getUserInfo();
                    repository.saveMessage(message, ChangeType.success, false, userInfo != null && message.getSenderUid() == userInfo.getUid());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
