// Stands in for the chat SDK's base type of a message's content; toString() is the line shown for it.
package io.rong.imlib.model;

public abstract class MessageContent {
}
