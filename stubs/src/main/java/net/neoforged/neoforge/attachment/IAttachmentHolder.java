// Stand-in for NeoForge's net.neoforged.neoforge.attachment.IAttachmentHolder: an object that carries data attachments.
package net.neoforged.neoforge.attachment;

import java.util.Optional;

public interface IAttachmentHolder {
    <T> T getData(AttachmentType<T> type);

    <T> Optional<T> getExistingData(AttachmentType<T> type);
}
