/*
 * Holds a group's UUID, name and member UUID list, with explicit Gson keys on each field. The
 * membership list stays null until addMember or setMembers fills it. getMembersList and toString
 * treat null as no members, while getMembers returns the stored list itself or null.
 */
package com.dordavio.mqtt.device.groups;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class Group {

  @SerializedName("uuid")
  private UUID uuid;
  @SerializedName("name")
  private String name;
  @SerializedName("membership")
  private List<UUID> membership;


  public Group(UUID id) {
    this.uuid = id;
  }

  public Group() {

  }

  public UUID getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<UUID> getMembers() {
    return this.membership;
  }

  public String[] getMembersList() {
    if (membership == null) {
      return new String[0];
    }
    return StreamSupport.stream(membership).map(UUID::toString).toArray(String[]::new);
  }

  public void setMembers(List<UUID> membership) {
    this.membership = membership;
  }

  /**
   * Creates the list on the first add. Duplicates are kept, so adding the same UUID twice stores
   * it twice.
   */
  public void addMember(UUID id) {
    if (getMembers() == null) {
      this.membership = new ArrayList<>();
    }
    this.membership.add(id);
  }

  /**
   * List.remove(Object) drops only the first equal entry. Nothing happens when the list is null.
   */
  public void removeMember(UUID id) {
    if (getMembers() != null) {
      this.membership.remove(id);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("group: {");

    sb.append("name:");
    sb.append(this.name);
    sb.append(",");

    sb.append("uuid:");
    sb.append(this.uuid);
    sb.append(",");

    // For example, name a, uuid u and members [x, y] give group: {name:a,uuid:u,members:[x,y]}. An
    // empty list gives members:[].
    if(this.membership == null) {
      sb.append("members:null");
    } else {
      String memString = StreamSupport.stream(this.membership)
              .map(uuid -> (uuid != null) ? uuid.toString() : null)
              .collect(Collectors.joining(",", "members:[", "]"));
      sb.append(memString);
    }

    sb.append("}");
    return sb.toString();
  }
}
