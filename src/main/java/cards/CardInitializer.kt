package cards

/** Made by the NFC card service before it answers; it holds nothing yet. */
class CardInitializer
