/*
 * Wraps each subclass access check in a fixed sequence of hooks so that the outcome is published
 * as an observation. checkAccess is final, so subclasses override hookCheckAccess and throw
 * AuthorizationException to refuse access. They may also override the before, success and failure
 * hooks. The default success and failure hooks publish an observation under the source
 * authorization with the resource type, resource id and operation id.
 */
package de.obvara.aaa.authorization.impl;

import de.obvara.aaa.authorization.api.AuthorizationException;
import de.obvara.aaa.authorization.api.IAuthorizationStrategy;
import de.obvara.aaa.resource.IOperation;
import de.obvara.aaa.resource.IResource;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.observation.api.Observation;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import javax.annotation.PostConstruct;

/**
 * Implement common functionality for authorization strategies like logging
 * and publishing observations of the authorization outcome.
 *
 */
abstract public class CommonAuthorizationStrategy implements
    IAuthorizationStrategy {

  private static final ILogger Log = LogTools
      .getLogger(CommonAuthorizationStrategy.class);

  @Override
  public final void checkAccess(IResource resource, IOperation operation)
      throws AuthorizationException {
    hookCheckAccessBefore(resource, operation);
    // Only AuthorizationException reaches the failure hook, and other exceptions propagate with no
    // observation. An AuthorizationException thrown by the success hook also lands in the failure
    // hook.
    try {
      hookCheckAccess(resource, operation);
      hookCheckAccessSuccess(resource, operation);
    } catch (AuthorizationException e) {
      hookCheckAccessFailed(resource, operation);
      // The refusal is rethrown after the failure observation so the caller still sees it.
      throw e;
    }
  }

  /**
   * Empty by default, so a subclass that does not override it allows every access.
   */
  protected void hookCheckAccess(IResource resource, IOperation operation)
      throws AuthorizationException {
  }

  protected void hookCheckAccessBefore(IResource resource,
      IOperation operation) throws AuthorizationException {
    // nop
  }

  protected void hookCheckAccessFailed(IResource resource,
      IOperation operation) throws AuthorizationException {
    IMessage msg = MessageTools.createMessage("failed", "authorization failed", new Object[0]);
    // A null operation is recorded as a null operation id, but the resource is dereferenced
    // directly and must not be null.
    Observation.builder()
        .source("authorization")
        .put("resourceType", resource.getType())
        .put("resourceId", resource.getId())
        .put("operationId", operation == null ? null : operation.getId())
        .message(msg)
        .build()
        .publish();
}

  protected void hookCheckAccessSuccess(IResource resource,
      IOperation operation) throws AuthorizationException {
    IMessage msg = MessageTools.createMessage("success", "authorization success", new Object[0]);
    Observation.builder()
        .source("authorization")
        .put("resourceType", resource.getType())
        .put("resourceId", resource.getId())
        .put("operationId", operation == null ? null : operation.getId())
        .message(msg)
        .build()
        .publish();
  }

  @PostConstruct
  public void init() {
    Log.info("authorization strategy {} installed", getClass().getName());
  }
}
