/*
 * Describes one queued GATT operation: whether it targets a characteristic or a descriptor,
 * whether it reads or writes, the UUIDs involved, the bytes to write and a monitor. Instances come
 * only from the two static factories, which fix the object kind; CommandManager later reads type
 * to route the command to its worker's read or write. All fields stay mutable through setters.
 */
package com.norrifen.sdk.blesdk.base;

import com.norrifen.sdk.blesdk.OperationMonitor;

public class CommandInfo {

	/**
	 * Values for object, fixed by whichever factory built the command.
	 */
	public static final int OBJECT_CHARACTERISTIC = 0x01;
	public static final int OBJECT_DESCRIPTOR = 0x02;

	/**
	 * Values for type; CommandManager treats every value except TYPE_READ as a write, so 0x03 and
	 * any unknown value both go to write.
	 */
	public static final int TYPE_WRITE = 0x03;
	public static final int TYPE_READ = 0x04;

	private String characteristicUuid;
	private String descriptorUuid;
	private int object;
	private byte[] data;
	private int type;
	private OperationMonitor operationMonitor;

	/**
	 * 操作特征值
	 * 
	 * @param type
	 *            操作类型，分为读，写
	 * @param characteristicUuid
	 *            特征值uuid
	 * @param data
	 *            写操作，写入的数据
	 * @param operationMonitor
	 *            可操作监控
	 * @return
	 */
	public static CommandInfo operateCharacteristic(int type,
			String characteristicUuid, byte[] data,
			OperationMonitor operationMonitor) {
		// Characteristic commands always carry a null descriptorUuid.
		return new CommandInfo(OBJECT_CHARACTERISTIC, type,
				characteristicUuid, null, data, operationMonitor);
	}

	/**
	 * 操作描述符
	 * 
	 * @param type
	 *            操作类型，分为读，写
	 * @param characteristicUuid
	 *            特征值uuid
	 * @param descriptorUuid
	 *            描述符uuid
	 * @param data
	 *            写操作，写入的数据
	 * @param operationMonitor
	 *            可操作监控
	 * @return
	 */
	public static CommandInfo operateDescriptor(int type,
			String characteristicUuid, String descriptorUuid, byte[] data,
			OperationMonitor operationMonitor) {
		return new CommandInfo(OBJECT_DESCRIPTOR, type, characteristicUuid,
				descriptorUuid, data, operationMonitor);
	}

	private CommandInfo(int object, int type, String characteristicUuid,
			String descriptorUuid, byte[] data,
			OperationMonitor operationMonitor) {
		this.object = object;
		this.characteristicUuid = characteristicUuid;
		// The array is kept by reference, so changes the caller makes after construction reach the
		// written data.
		this.data = data;
		this.type = type;
		this.descriptorUuid = descriptorUuid;
		this.operationMonitor = operationMonitor;
	}

	public String getCharacteristicUuid() {
		return characteristicUuid;
	}

	public void setCharacteristicUuid(String characteristicUuid) {
		this.characteristicUuid = characteristicUuid;
	}

	public String getDescriptorUuid() {
		return descriptorUuid;
	}

	public void setDescriptorUuid(String descriptorUuid) {
		this.descriptorUuid = descriptorUuid;
	}

	public int getObject() {
		return object;
	}

	public void setObject(int object) {
		this.object = object;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public OperationMonitor getOperationMonitor() {
		return operationMonitor;
	}

	public void setOperationMonitor(OperationMonitor operationMonitor) {
		this.operationMonitor = operationMonitor;
	}

}
