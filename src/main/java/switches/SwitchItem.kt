package switches

/**
 * 测试开关页的一项
 */
interface SwitchItem
