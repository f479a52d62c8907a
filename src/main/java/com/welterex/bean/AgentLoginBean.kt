package com.welterex.bean

/**
 * 代理人登录: the data of api/agent/login. The screens only check that it came (they read none
 * of its fields), so it holds none.
 */
class AgentLoginBean
