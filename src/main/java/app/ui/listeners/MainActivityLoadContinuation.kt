package app.ui.listeners
