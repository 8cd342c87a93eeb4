/*
 * Decides whether shell commands run as root by running three probes through
 * ShellUtils.execReadOutput and logging each output. isRoot counts root as present if any probe
 * succeeds, and any exception or null output makes that probe false.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.ShellUtils;

public class RootChecker{

	/**
	 * 通过尝试执行 "ls /data" 命令来检测是否有 root 权限
	 * 输出不含权限错误信息返回 true，否则或出现异常返回 false
	 */
	public static boolean checkRootCommand(){
		try{
				String result = ShellUtils.execReadOutput("ls /data");
				ShellUtils.logToast("RootChecker.checkRootCommand",result,false);
			// Null output counts as no access.
			if (result == null) return false;
			//{# 检查是否包含权限错误信息 #}
			String lower = result.toLowerCase();
			// Either error phrase anywhere in the lowercased output, for example "Permission
			// denied", means no access.
			if (lower.contains("permission") ||
				lower.contains("no such file or directory")) {
				return false;
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * 通过检查当前进程的 UID 是否为 0 来确认 root 权限
	 * 使用 id -u 或解析 /proc/self/status
	 */
	public static boolean checkUid(){
		try{
			String result = ShellUtils.execReadOutput("id -u");
			ShellUtils.logToast("RootChecker.checkUid",result,false);
			if (result != null) {
				// Non-numeric output throws, which goes to the catch and returns false without
				// trying the /proc fallback.
				return Integer.parseInt(result.trim()) == 0;
			}
			//{# 如果id命令获取失败,解析 /proc/self/status #}
			String out = ShellUtils.execReadOutput("cat /proc/self/status | grep Uid");
			ShellUtils.logToast("RootChecker.statusOutput",out,false);
			if(out != null && out.contains("Uid:")) {
				// A line such as "Uid:\t0\t0\t0\t0" splits into "Uid:", "0", and so on, and
				// parts[1] is the real UID.
				String[] parts = out.split("\\s+");
				return parts.length >= 2 && Integer.parseInt(parts[1]) == 0;
			}
		}catch(Exception e){
		}
		return false;
	}

	/**
	 * 通过查看 whoami 是否返回 "root"
	 */
	public static boolean checkWhoami(){
		try{
			String result = ShellUtils.execReadOutput("whoami");
			ShellUtils.logToast("RootChecker.checkWhoami",result,false);
			// Only the exact word "root", after trimming, counts.
			return result != null && result.trim().equals("root");
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * 综合判断是否获得 root 权限
	 * 依次执行上面三种方法，任一成功即认为有 root
	 */
	public static boolean isRoot(){
		// Each probe is stored before the OR, so all three always run and log, even when the first
		// succeeds.
		boolean whoami = checkWhoami();
		boolean uid = checkUid();
		boolean rootCommand = checkRootCommand();
		return whoami || uid || rootCommand;
	}

}
