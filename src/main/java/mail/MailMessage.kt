package mail

/** A sent message of the mail history ([models.MessageSummary]) under the name its resend click imports. */
typealias MailMessage = models.MessageSummary
