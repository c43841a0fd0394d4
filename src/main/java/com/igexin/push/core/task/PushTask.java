/*
 * A task whose execute method calls PushCore.getInstance, then passes its inherited taskData to
 * the static PushCore.process.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.BaseTask;

/**
 * 确保 PushCore 已创建，再把任务数据交给它处理
 */
public final class PushTask extends BaseTask {
  final PushCore pushCore;

  public PushTask(PushCore pushCore) {
    this.pushCore = pushCore;
  }

  @Override
  public final void execute() throws Exception {
    // The returned instance is discarded, and process runs only after this call returns.
    PushCore.getInstance();
    PushCore.process(taskData);
  }
}
